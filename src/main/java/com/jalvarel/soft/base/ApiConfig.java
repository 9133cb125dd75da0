package com.jalvarel.soft.base;

/**
 * Server settings. The REST base URL comes from the setting "api.base.url" (a Java system
 * property); without it a placeholder host is used.
 */
public class ApiConfig {

    // Endpoints are relative ("app/login"), so the base URL ends in '/'.
    public static final String BASE_URL = System.getProperty("api.base.url", "https://api.example/");
}
