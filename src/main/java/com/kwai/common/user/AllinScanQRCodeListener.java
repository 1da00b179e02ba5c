package com.kwai.common.user;

/**
 * Receives the answer of a QR-code scan.
 */
public interface AllinScanQRCodeListener {
}
