/*
 * Message type with no fields or methods of its own; all behaviour comes from MessageBase.
 */
package com.alratec.communication.sdk.message;

import com.alratec.communication.message.MessageBase;

public class BannerRequest extends MessageBase {
}
