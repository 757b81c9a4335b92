// Stand-in for the Crashlytics kit, which no registry serves: started by Fabric.with, reports nothing.
package com.crashlytics.android;

public class Crashlytics {
}
