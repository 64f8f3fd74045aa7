/*
 * Holds a dependsOn string, an integer event code and a category, like TerminatedBy.
 */
package com.pribelor.sdk20.bean.V2;

public class TriggeredBy {
    public String  dependsOn ;
    public int  event ;
    public String category ;
}
