/*
 * Pairs a question id with its chosen answer id.
 */
package com.evsarix.clickafix.model

data class AnswerModel (
    var quesid:String,
    var answerid:String
)
