/*
 * Composite key of two integer columns, COD_EMP_NCA and COD_NFE_NCA, that a JPA entity can embed
 * as its identifier.
 */
package br.com.zalleto.nfse_nacional.model;

import jakarta.persistence.Column;
import jakarta.persistence.Embeddable;

import lombok.AccessLevel;
import lombok.AllArgsConstructor;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;
import lombok.experimental.FieldDefaults;

@Embeddable
@Getter
@Setter
@NoArgsConstructor
@AllArgsConstructor
@FieldDefaults(level = AccessLevel.PRIVATE)
public class LiNotasubcanceladaPK {

    /**
     * Both parts are Integer wrappers, so an instance from the no-argument constructor holds nulls
     * until both are set.
     */
    @Column(name = "COD_EMP_NCA")
    private Integer codEmpNca;

    @Column(name = "COD_NFE_NCA")
    private Integer codNfeNca;

}
