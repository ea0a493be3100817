package br.nao.perturbe.me.modelo;

/**
 * Row of table usuario; UsuarioDAO only checks for it and never reads its fields.
 */
public class Usuario extends ModeloBase {
}
