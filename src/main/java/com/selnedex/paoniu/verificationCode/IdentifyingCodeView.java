/*
 * Callbacks that receive the raw JSON body of the send-code and check-code requests.
 */
package com.selnedex.paoniu.verificationCode;

public interface IdentifyingCodeView {

    void getCodeSuccess(String data);

    void checkCodeSuccess(String data);
}
