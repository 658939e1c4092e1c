/*
 * Lets the fragment's component fill BuyFragment's injected fields.
 */
package com.velrotor.reader.ui;

/**
 * Injects BuyFragment.
 */
public interface BuyFragment_GeneratedInjector {
  void injectBuyFragment(BuyFragment buyFragment);
}
