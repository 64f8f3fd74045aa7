/*
 * Stand-in for the network optimisation library's probe result.
 */
package com.network_optimization;

public class InkeLinkInfo {
    public String optimalIp;
    public int optimalLevel;
    public String pingDebugInfo;
}
