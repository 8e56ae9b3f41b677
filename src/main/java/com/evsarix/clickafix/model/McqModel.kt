/*
 * Pairs one nullable Question with a nullable Answers list plus success, message and count, every
 * top-level field nullable.
 */
package com.evsarix.clickafix.model

data class McqModel(
    val success: Boolean?,
    val message: String?,
    val questions: Question?,
    val answers: ArrayList<Answers>?,
    val count: Int?
){
    /**
     * Question carries a point value and separate feedback texts for correct and incorrect
     * answers.
     */
    data class Question(
        val _id: String,
        val question: String,
        val points: Int,
        val correct_feedback: String,
        val incorrect_feedback: String,
        val is_active: Int,
        val updated_datetime: String,
        val created_datetime: String
    )

    data class Answers(
        val _id: Int,
        val question_id: Int,
        val answer: String,
        val is_selected: Int,
        val updated_datetime: String,
        val created_datetime: String
    )
}
