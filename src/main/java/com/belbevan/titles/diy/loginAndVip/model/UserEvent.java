package com.belbevan.titles.diy.loginAndVip.model;

/**
 * 登录用户发生变化时
 */
public class UserEvent {
}
