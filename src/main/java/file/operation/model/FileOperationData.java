package file.operation.model;

/**
 * An OperationSource with somewhere to go: copy, move and rename operations read the target path
 * and the current file name.
 */
public interface FileOperationData extends OperationSource {
    String getTargetPath();

    String getName();
}
