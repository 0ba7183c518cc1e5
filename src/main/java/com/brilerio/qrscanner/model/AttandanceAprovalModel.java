package com.brilerio.qrscanner.model;

/**
 * Reply type of an Api call; the app reads none of its fields.
 */
public class AttandanceAprovalModel {
}
