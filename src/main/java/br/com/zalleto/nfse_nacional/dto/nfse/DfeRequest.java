/*
 * Declares an empty public class with no declared fields or methods.
 */
package br.com.zalleto.nfse_nacional.dto.nfse;

public class DfeRequest {

}
