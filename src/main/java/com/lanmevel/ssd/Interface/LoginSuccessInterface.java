/*
 * Abstract callback that subclasses extend to receive the Login passed to onLoginSuccess.
 */
package com.lanmevel.ssd.Interface;

import com.lanmevel.ssd.Model.Login;

public abstract class LoginSuccessInterface {
    public abstract void onLoginSuccess(Login loginInfo);
}
