package com.anythink.core.api;

/**
 * Stand-in for the TopOn ad SDK's ATNetworkConfirmInfo: the base of the per-network download
 * confirmation details (see com.anythink.network.gdt.GDTDownloadFirmInfo).
 */
public class ATNetworkConfirmInfo {
}
