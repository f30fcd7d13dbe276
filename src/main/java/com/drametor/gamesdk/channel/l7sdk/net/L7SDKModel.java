package com.drametor.gamesdk.channel.l7sdk.net;

/**
 * The channel's network model; the helper holds one and calls nothing on it yet.
 */
public class L7SDKModel {
}
