/*
 * Two helpers for the upload flow. generateSignature hashes the partner id with the current time,
 * encrypts the hex hash with an RSA public key, and returns the Base64 cipher text joined to the
 * hash by "|". zipUpFile packs the job's JSON and its image files into an in-memory zip. Both
 * catch every exception, returning "" or null rather than throwing.
 */
package com.melvadex.java.network;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.security.GeneralSecurityException;
import java.security.InvalidKeyException;
import java.security.KeyFactory;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.PublicKey;
import java.security.spec.X509EncodedKeySpec;
import java.util.Arrays;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

import org.apache.commons.codec.binary.Base64;
import org.json.simple.JSONArray;
import org.json.simple.JSONObject;

public class Utilities {
    private static PublicKey loadPublicKey(String publicKeyContent) throws GeneralSecurityException, IOException {
        // The key text is Base64 of an X.509 SubjectPublicKeyInfo DER structure; its bytes are
        // decoded, then parsed as an RSA key.
        byte[] publicKeyBytes = Base64.decodeBase64(publicKeyContent.getBytes("UTF-8"));
        X509EncodedKeySpec x509KeySpec = new X509EncodedKeySpec(publicKeyBytes);
        KeyFactory keyFactory = KeyFactory.getInstance("RSA");
        PublicKey pubKey = keyFactory.generatePublic(x509KeySpec);
        return pubKey;
    }

    private static byte[] encryptString(PublicKey pubLicKey, String data) throws NoSuchAlgorithmException, NoSuchPaddingException, InvalidKeyException, IllegalBlockSizeException, BadPaddingException {
        // PKCS#1 v1.5 takes at most the key length minus 11 bytes, so the 64-character hash fits
        // for keys of 1024 bits or more. data.getBytes uses the platform charset, which gives the
        // same bytes for hex text.
        Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        cipher.init(Cipher.ENCRYPT_MODE, pubLicKey);
        byte[] cipherData = cipher.doFinal(data.getBytes());
        return cipherData;
    }

    private static String bytesToHexStr(byte[] data) {
        StringBuilder hextStr = new StringBuilder();
        for (byte singleByte : data) {
            // Each byte becomes two lowercase hex digits; %02x formats a byte as unsigned, so -1
            // gives "ff" and 10 gives "0a".
            hextStr.append(String.format("%02x", singleByte));
        }
        return hextStr.toString();
    }

    public static String generateSignature(String partnerId, String publicKeyContent) {
        try {
            // The current time makes every signature differ, even for the same partner.
            String data = partnerId + ":" + System.currentTimeMillis();
            String sidHash;
            String sid;
            MessageDigest md = MessageDigest.getInstance("SHA-256");
            md.update(data.getBytes());
            byte[] mb = md.digest();
            // The 32 digest bytes give 64 hex characters.
            sidHash = bytesToHexStr(mb);

            PublicKey publicKey = loadPublicKey(publicKeyContent);
            byte[] encryptedHash = encryptString(publicKey,sidHash);

            // The result has the shape Base64(RSA(hash)) + "|" + hash, so the plain hash also
            // travels readable next to its encrypted form.
            sid = new String(Base64.encodeBase64(encryptedHash)) + "|" + sidHash;
            return sid;
        } catch (Exception e) {
            // Any failure, such as an invalid key, yields the empty string rather than an
            // exception.
            return "";
        }

    }

    /**
     * Builds a zip with info.json first, followed by each entry in the "images" array whose
     * "image" path ends in .png, .jpg or .jpeg. Each file is stored under its base name, so two
     * paths with the same name give duplicate entries. Any exception gives null instead of a
     * partial buffer.
     */
    public static ByteArrayOutputStream zipUpFile(JSONObject jsonUpload) {
        ByteArrayOutputStream baos = null;
        List<String> imageExtensions = Arrays.asList(".png", ".jpg", ".jpeg");
        try {

            baos = new ByteArrayOutputStream();
            ZipOutputStream zipOutputStream = new ZipOutputStream(baos);

            ZipEntry zipEntry =  new ZipEntry("info.json");
            zipOutputStream.putNextEntry(zipEntry);
            zipOutputStream.write(jsonUpload.toString().getBytes());
            zipOutputStream.closeEntry();

            // A missing "images" key makes this null, so the zip ends up holding only info.json.
            JSONArray images = (JSONArray) jsonUpload.get("images");
            for(Object o : images != null ? images : new JSONArray()){
                if ( o instanceof JSONObject ) {
                    JSONObject image = (JSONObject)o;
                    boolean hasImageExt = false;
                    for (String ext: imageExtensions){
                        // The match is case-sensitive, so "PHOTO.JPG" is skipped. An "image" value
                        // that is missing or not a string throws here, ending the build.
                        if(((String)image.get("image")).endsWith(ext)){hasImageExt=true; break;}
                    }
                    if(hasImageExt) {
                        String filePath = ((JSONObject) o).get("image").toString();
                        File file = new File (filePath);
                        FileInputStream fis = new FileInputStream(file);
                        zipOutputStream.putNextEntry(new ZipEntry(file.getName()));
                        byte[] bytes = new byte[1024];
                        int length;
                        // read returns -1 at end of file, and each chunk of up to 1024 bytes is
                        // copied as read.
                        while((length = fis.read(bytes)) >= 0) {
                            zipOutputStream.write(bytes, 0, length);
                        }
                        zipOutputStream.closeEntry();
                        baos.close();
                        fis.close();
                    }
                }
            }
            zipOutputStream.flush();
            // Closing writes the zip's central directory; without it baos would not hold a
            // readable archive.
            zipOutputStream.close();
        }catch (Exception e) {
            baos = null;
        }
        return baos;
    }

}
