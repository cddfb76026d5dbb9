package com.alratec.communication.sdk.message;

/**
 * A comment read back from the server: the opinions and the commit items of a posted comment.
 */
public class CommentInfo extends PostCommentInfo {
}
