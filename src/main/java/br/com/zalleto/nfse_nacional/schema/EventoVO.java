/*
 * Holds an event object of schema version 1.00 or 1.01 with its version string, kept as an untyped
 * value. Callers check the version with the is_ methods and then fetch the typed object, which is
 * cast only when it is retrieved.
 */
package br.com.zalleto.nfse_nacional.schema;

import br.com.zalleto.nfse_nacional.schema.v100.evento.TCEvento;

public class EventoVO {

    private final String versao;
    private final Object value;

    public EventoVO(String versao, Object value) {
        this.versao = versao;
        this.value = value;
    }

    public boolean is_v1_00() {
        // Throws NullPointerException when versao is null, as does is_v1_01.
        return versao.equals("1.00");
    }

    public boolean is_v1_01() {
        return versao.equals("1.01");
    }

    public TCEvento get_v1_00() {
        // Only "1.01" is rejected here; the cast below throws ClassCastException if value is not a
        // v1.00 TCEvento.
        if (is_v1_01()) {
            throw new RuntimeException("Tentativa de recuperar TCEvento v1.00, quando na verdade é v1.01");
        }
        return (TCEvento) value;
    }

    public br.com.zalleto.nfse_nacional.schema.v101.evento.TCEvento get_v1_01() {
        if (is_v1_00()) {
            throw new RuntimeException("Tentativa de recuperar TCEvento v1.01, quando na verdade é v1.00");
        }
        return (br.com.zalleto.nfse_nacional.schema.v101.evento.TCEvento) value;
    }

    public String getVersao() {
        return versao;
    }
}
