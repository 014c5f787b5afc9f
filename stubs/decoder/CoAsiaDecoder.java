// Stand-in for XXPermissions' permission interface (IPermission, renamed into this tree as
// decoder.CoAsiaDecoder): one permission, known by its manifest name.
package decoder;

public interface CoAsiaDecoder {
    String getName();
}
