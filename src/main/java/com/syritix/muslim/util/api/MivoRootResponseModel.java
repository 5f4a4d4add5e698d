package com.syritix.muslim.util.api;

/**
 * Common base of every API response model, so one listener method can receive them all; the
 * listener casts it back to the model its route names.
 */
public class MivoRootResponseModel {
}
