// Stand-in for the Facebook Android SDK's LoginResult: a sign-in that succeeded (the account is the current AccessToken).
package com.facebook.login;

public class LoginResult {
}
