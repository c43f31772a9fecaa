/*
 * Callback for download progress text and the final result, where null means success.
 */
package org.bravitro.app.helper;

public interface Informer {
    void  setPercent(String value);
    void  finished(String value);
}
