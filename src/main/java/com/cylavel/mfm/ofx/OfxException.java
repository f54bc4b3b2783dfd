package com.cylavel.mfm.ofx;

/** Unchecked exception for OFX failures. */
public class OfxException extends RuntimeException {
}
