/*
 * Draws nothing on the canvas. Each draw takes the latest Face from updateFace, works out its
 * centre and half-size in view coordinates, and publishes the results through static fields. A
 * face counts as present only when its box lies more than 10 pixels inside OvalOverlay's canvas
 * size, and each such frame increments facegraphicFrames. Because the fields are static, all
 * instances share them and the most recent draw wins.
 */
package com.melvadex.libsmileid.core;

import android.graphics.Canvas;

import com.google.android.gms.vision.face.Face;

class FaceGraphic extends GraphicOverlay.Graphic {
    public static int facegraphicFrames = 0; //counts frames in which a face was drawn fully inside the canvas bounds
    public static boolean compatibilityMode = false;
    static boolean hasFace = false;
    static float faceSmile = 0;
    static float rawX = 0;
    static float rawY = 0;
    static float rawXOffSet = 0;
    static float rawYOffSet = 0;
    private static float scaledHalfWidth;
    private static float scaledHalfHeight;
    private static float boundLeft;
    private static float boundTop;
    private static float boundRight;
    private static float boundBottom;
    volatile Face mFace;

    FaceGraphic(GraphicOverlay overlay) {
        super(overlay);
    }

    @Override
    public void draw(Canvas canvas) {
        // Reads the volatile field once, so a concurrent updateFace cannot swap the face partway
        // through the calculations.
        Face face = mFace;

        if (face == null) {
            return;
        }
        float x = translateX(face.getPosition().x + face.getWidth() / 2);
        // The vertical centre uses height/1.75 rather than /2, which puts the point below the box
        // midpoint. For example, a face at y=100 with height 175 gives 200 instead of 187.5.
        float y = translateY(face.getPosition().y + face.getHeight() / 1.75f);
        faceSmile = face.getIsSmilingProbability();

        scaledHalfWidth = scaleX(face.getWidth() / 2.0f);
        scaledHalfHeight = scaleY(face.getHeight() / 2.0f);

        boundLeft = x - scaledHalfWidth;
        boundTop = y - scaledHalfHeight;
        boundRight = x + scaledHalfWidth;
        boundBottom = y + scaledHalfHeight;
        // These raw values stay in detector coordinates, unlike the translated bounds above.
        rawX = face.getPosition().x + face.getWidth() / 2;
        rawY = face.getPosition().y + face.getHeight() / 1.75f;
        rawXOffSet = face.getWidth() / 2;
        rawYOffSet = face.getHeight() / 2;
        int deadEdgeZone = 10;

        // For example, on a canvas 1080 wide, boundRight must be below 1070.
        if (boundLeft > deadEdgeZone && boundTop > deadEdgeZone && boundRight < OvalOverlay.canvasWidth - deadEdgeZone && boundBottom < OvalOverlay.canvasHeight - deadEdgeZone) {
            hasFace = true;
            facegraphicFrames++;
        } else {
            hasFace = false;
        }
    }

    public void setId(int id) {
    }

    void updateFace(Face face) {
        mFace = face;
        // postInvalidate schedules a redraw, and that redraw runs draw and refreshes the static
        // values.
        postInvalidate();
    }
}
