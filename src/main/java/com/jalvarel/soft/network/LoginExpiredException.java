/*
 * Checked exception with no fields; the result handlers treat it as an expired login when Result
 * carries it.
 */
package com.jalvarel.soft.network;

public class LoginExpiredException extends Exception {
}
