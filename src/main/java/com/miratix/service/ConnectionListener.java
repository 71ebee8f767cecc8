package com.miratix.service;

/**
 * Told about a ServiceConnector's connection.
 */
public interface ConnectionListener {
}
