/*
 * Receives the position picked in the numbered popup grid.
 */
package com.jalririo.yingyudiandu.listeningexam.widget;

public interface SelectPositionCallback {
    void callback(int position);
}
