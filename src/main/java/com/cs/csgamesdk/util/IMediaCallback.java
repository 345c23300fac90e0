package com.cs.csgamesdk.util;

/**
 * Callback a media channel may be given at init (IMediaChannel.init).
 */
public interface IMediaCallback {
}
