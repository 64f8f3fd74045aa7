/*
 * Holds a dependsOn string, an integer event code and a category, like TriggeredBy.
 */
package com.pribelor.sdk20.bean.V2;

public class TerminatedBy {
    public String  dependsOn ;
    public int  event ;
    public String category ;
}
