package com.lanrato.riversdk.core.share.invite;

/**
 * Facebook's game invites, handed to ShareManager.init; no call of this flavor sends an invite, so
 * none is kept.
 */
public class FacebookInvite {
}
