// Stand-in for the host class com.mathworks.mvm.exec.MvmException.
package com.mathworks.mvm.exec;

public class MvmException extends RuntimeException {
}
