package com.jalvarel.soft.init;

/**
 * App start work that AppApplication does not do itself. Called from AppApplication.onCreate,
 * after Umeng and before X5.
 */
public class AppInitializer {

    public static void init() {
        // Nothing else is needed at start: AppApplication sets up OkHttp, Retrofit, Fresco, Umeng and X5.
    }
}
