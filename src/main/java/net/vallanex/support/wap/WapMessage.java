/*
 * Pairs an activity string with a Parameter object, both stored and returned as given, with no
 * checks.
 */
package net.vallanex.support.wap;

import net.vallanex.support.Parameter;

public class WapMessage {

    private String activity;
    private Parameter parameter;

    public String getActivity() {
        return activity;
    }

    public Parameter getParameter() {
        return parameter;
    }

    public void setActivity(String activity) {
        this.activity = activity;
    }

    public void setParameter(Parameter parameter) {
        this.parameter = parameter;
    }
}
