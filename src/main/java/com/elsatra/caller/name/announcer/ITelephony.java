/*
 * Declares three no-argument methods; only endCall returns a value, a boolean.
 */
package com.elsatra.caller.name.announcer;

public interface ITelephony {
    
    boolean endCall();
 
    void answerRingingCall();
 
    void silenceRinger();
}
