/*
 * Single-method callback that receives a LoginUser through onLogin.
 */
package net.vallanex.callback;

import net.vallanex.entity.LoginUser;

public interface LoginCallback {

  public void onLogin(LoginUser loginUser);
}
