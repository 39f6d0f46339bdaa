// Stand-in for the host class com.mathworks.services.settings.SettingException.
package com.mathworks.services.settings;

public class SettingException extends RuntimeException {
}
