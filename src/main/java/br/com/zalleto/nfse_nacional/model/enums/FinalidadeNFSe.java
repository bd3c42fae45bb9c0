/*
 * Has a single purpose, REGULAR with code 0. of returns it for 0 and returns null for any other
 * code or for null.
 */
package br.com.zalleto.nfse_nacional.model.enums;

import lombok.RequiredArgsConstructor;

@RequiredArgsConstructor
public enum FinalidadeNFSe {

    REGULAR (0, "NFS-e regular");

    public final int codigo;
    public final String descricao;

    public static FinalidadeNFSe of(Integer codigo) {
        if (codigo != null) {
            for (FinalidadeNFSe value : values()) {
                // The Integer is unboxed here, so the comparison is by value.
                if (value.codigo == codigo)
                    return value;
            }
        }
        return null;
    }

}
