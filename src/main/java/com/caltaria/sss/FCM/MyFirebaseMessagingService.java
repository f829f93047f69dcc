/*
 * Declares an empty class; it has no fields, methods or behaviour.
 */
package com.caltaria.sss.FCM;

public class MyFirebaseMessagingService {
}
