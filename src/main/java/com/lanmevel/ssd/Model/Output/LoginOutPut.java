/*
 * Wraps a Login record under data next to the shared answer fields.
 */
package com.lanmevel.ssd.Model.Output;

import com.lanmevel.ssd.Model.Login;

public class LoginOutPut extends BaseTowOutput {

    private Login data;

    public Login getData() {
        return data;
    }
}
