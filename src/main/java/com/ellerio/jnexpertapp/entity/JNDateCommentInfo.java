package com.ellerio.jnexpertapp.entity;

/**
 * 约谈评价人信息
 */
public class JNDateCommentInfo {
}
