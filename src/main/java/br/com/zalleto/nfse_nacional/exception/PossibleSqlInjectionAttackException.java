/*
 * Unchecked exception with no message or cause and a fixed serialVersionUID.
 */
package br.com.zalleto.nfse_nacional.exception;

public class PossibleSqlInjectionAttackException extends RuntimeException
{
	private static final long serialVersionUID = 4540494620881408958L;

}
