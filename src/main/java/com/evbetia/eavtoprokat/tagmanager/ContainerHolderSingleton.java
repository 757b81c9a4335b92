/*
 * Keeps one static Google Tag Manager ContainerHolder for the whole app; it is set after loading
 * and can be read from anywhere.
 */
package com.evbetia.eavtoprokat.tagmanager;

import com.google.android.gms.tagmanager.ContainerHolder;

/**
 * A utility singleton to hold the GTM ContainerHolder.
 */
public class ContainerHolderSingleton {

  // Default private constructor.
  private ContainerHolderSingleton() {
  }

  private static ContainerHolder containerHolder;

  public static void setContainerHolder(ContainerHolder c) {
    containerHolder = c;
  }

  public static ContainerHolder getContainerHolder() {
    return containerHolder;
  }

  /**
   * Throws NullPointerException if no holder is set, or if a failed load stored null.
   */
  public static String getString(String key){
    return containerHolder.getContainer().getString(key);
  }
}
