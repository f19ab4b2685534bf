/* Plain stand-in for the ad SDK (com.bytedance.sdk.openadsdk), which is not rebuilt: the app only holds
   it, so it carries nothing. */
package com.bytedance.sdk.openadsdk;

public class PersonalizationPrompt {
}
