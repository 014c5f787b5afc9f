// Stand-in for the Chainway (com.rscja) device SDK's ConfigurationException: thrown when no device
// configuration fits the running model.
package com.rscja.deviceapi.exception;

public class ConfigurationException extends Exception {
}
