/* Stand-in for Helpshift's InstallException: install credentials it refuses (see com.helpshift.Core). */
package com.helpshift.exceptions;

public class InstallException extends Exception {
}
