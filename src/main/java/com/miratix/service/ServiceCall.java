package com.miratix.service;

/**
 * A call made over a connection that ServiceConnector.connect() opened.
 */
public interface ServiceCall {
}
