package com.evbetia.eavtoprokat.dao.location;

/**
 * A city of a search; the screens keep it in CurrentRequest and ValueHolder without reading it.
 */
public class City {
}
