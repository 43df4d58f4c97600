package com.applovin.sdk;

/**
 * Stand-in for the ad SDK's configuration, handed to the initialization listener; it holds nothing.
 */
public class AppLovinSdkConfiguration {
}
