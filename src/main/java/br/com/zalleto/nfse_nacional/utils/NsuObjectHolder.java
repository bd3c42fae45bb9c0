/*
 * Carries one document record through processing: its NSU, access key, parsed payload, raw XML,
 * any error, and an attempt counter. transform swaps the payload while keeping the metadata, and
 * incrementTrial counts attempts in place.
 */
package br.com.zalleto.nfse_nacional.utils;

import com.fasterxml.jackson.annotation.JsonIgnore;

import java.util.function.BiFunction;

public class NsuObjectHolder<T> {

  protected Long nsu;
  protected String chaveAcesso;
  protected T object;
  protected String originalXML;
  protected Throwable error;
  /**
   * Not a constructor argument, so every new instance, including one built by transform, starts at
   * 0.
   */
  protected int trialCount = 0;

  public NsuObjectHolder(Long nsu, String chaveAcesso, T object, String originalXML, Throwable error) {
    this.nsu = nsu;
    this.chaveAcesso = chaveAcesso;
    this.object = object;
    this.originalXML = originalXML;
    this.error = error;
  }

  public NsuObjectHolder(Long nsu, String chaveAcesso, T object, String originalXML) {
    this(nsu, chaveAcesso, object, originalXML, null);
  }

  @JsonIgnore
  public boolean isEmpty() {
    return object == null;
  }

  /**
   * The function is applied even when the payload is null (isEmpty true). Error and originalXML
   * carry over, but trialCount resets to 0 on the new holder.
   */
  @JsonIgnore
  public <E> NsuObjectHolder<E> transform(BiFunction<Long, T, E> function) {
    return new NsuObjectHolder<>(nsu, chaveAcesso, function.apply(nsu, object), originalXML, error);
  }

  /**
   * Mutates this holder and returns it, so calls can be chained.
   */
  @JsonIgnore
  public NsuObjectHolder<T> incrementTrial() {
    trialCount++;
    return this;
  }

  public Long getNsu() {
    return nsu;
  }

  public String getChaveAcesso() {
    return chaveAcesso;
  }

  public T getObject() {
    return object;
  }

  public String getOriginalXML() {
    return originalXML;
  }

  public Throwable getError() {
    return error;
  }

  public int getTrialCount() {
    return trialCount;
  }

  public NsuObjectHolder() {
  }

}
