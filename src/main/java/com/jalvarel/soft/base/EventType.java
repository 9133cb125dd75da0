package com.jalvarel.soft.base;

/**
 * Events posted on RxBus.
 */
public enum EventType {
    // Logout or an expired token: every screen closes and the login screen opens.
    EXIT,
    MODIFY_PASSWORD_SUCCESS,
    ADD_STUDENT_SUCCESS,
    UPDATE_STUDENT_SUCCESS
}
