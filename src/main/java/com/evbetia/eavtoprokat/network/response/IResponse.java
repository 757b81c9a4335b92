package com.evbetia.eavtoprokat.network.response;

/**
 * type of responses
 * used only to generalize responses
 */
public interface IResponse {}
