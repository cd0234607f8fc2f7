/*
 * Request body for posting a comment: just its text.
 */
package com.dradato.polydata;

public class CommentRequest {

    protected String comment;

    public void setComment(String comment) {
        this.comment = comment;
    }
}
