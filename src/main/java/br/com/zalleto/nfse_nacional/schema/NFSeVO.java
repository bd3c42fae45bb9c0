/*
 * Holds an NFS-e object of schema version 1.00 or 1.01 with its version string, kept as an untyped
 * value. Callers check the version with the is_ methods and then fetch the typed object, which is
 * cast only when it is retrieved.
 */
package br.com.zalleto.nfse_nacional.schema;

import br.com.zalleto.nfse_nacional.schema.v100.nfse.TCNFSe;

public class NFSeVO {

    private final String versao;
    private final Object value;

    public NFSeVO(String versao, Object value) {
        this.versao = versao;
        this.value = value;
    }

    public boolean is_v1_00() {
        return versao.equals("1.00");
    }

    public boolean is_v1_01() {
        return versao.equals("1.01");
    }

    public TCNFSe get_v1_00() {
        if (is_v1_01()) {
            throw new RuntimeException("Tentativa de recuperar TCNFSe v1.00, quando na verdade é v1.01");
        }
        return (TCNFSe) value;
    }

    public br.com.zalleto.nfse_nacional.schema.v101.nfse.TCNFSe get_v1_01() {
        // Only "1.00" is rejected here; the cast below throws ClassCastException if value is not a
        // v1.01 TCNFSe.
        if (is_v1_00()) {
            throw new RuntimeException("Tentativa de recuperar TCNFSe v1.01, quando na verdade é v1.00");
        }
        return (br.com.zalleto.nfse_nacional.schema.v101.nfse.TCNFSe) value;
    }

    public String getVersao() {
        return versao;
    }
}
