/*
 * Plain bean carrying three strings, the challenge, seccode and validate values, each with a
 * getter and setter and no logic. The underscored field names are kept in the accessor names as
 * well.
 */
package net.vallanex.entity;

public class GeetestEntity {
    /**
     * Null until set; the bean does no checking of any of the three values.
     */
    private String geetest_challenge;
    private String geetest_seccode;
    private String geetest_validate;

    public String getGeetest_challenge() {
        return geetest_challenge;
    }

    public String getGeetest_seccode() {
        return geetest_seccode;
    }

    public String getGeetest_validate() {
        return geetest_validate;
    }

    public void setGeetest_challenge(String geetest_challenge) {
        this.geetest_challenge = geetest_challenge;
    }

    public void setGeetest_seccode(String geetest_seccode) {
        this.geetest_seccode = geetest_seccode;
    }

    public void setGeetest_validate(String geetest_validate) {
        this.geetest_validate = geetest_validate;
    }
}
